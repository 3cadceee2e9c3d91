:area=0
:px=3
:py=4
>
