:area=8
:px=4
:py=4
>
