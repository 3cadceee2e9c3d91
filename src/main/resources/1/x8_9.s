:area=9
:px=14
:py=20
>
