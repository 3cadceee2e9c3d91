:area=4
:px=3
:py=8
>
