:area=5
:px=15
:py=8
>
