:area=1
:px=13
:py=3
>
