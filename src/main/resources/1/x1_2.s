:area=2
:px=11
:py=19
>
