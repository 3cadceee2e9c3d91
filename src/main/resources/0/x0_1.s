:area=1
:px=25
:py=10
>
