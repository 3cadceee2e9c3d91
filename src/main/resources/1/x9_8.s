:area=8
:px=16
:py=14
>
