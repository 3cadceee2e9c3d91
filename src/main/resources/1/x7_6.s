:area=6
:px=3
:py=9
>
