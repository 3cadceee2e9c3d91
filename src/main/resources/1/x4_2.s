:area=2
:px=12
:py=3
>
