:area=11
:px=12
:py=4
>
