:area=12
:px=12
:py=25
>
