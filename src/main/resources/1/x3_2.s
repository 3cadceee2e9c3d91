:area=2
:px=3
:py=7
>
