:area=3
:px=15
:py=8
>
