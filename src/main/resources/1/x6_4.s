:area=4
:px=10
:py=4
>
