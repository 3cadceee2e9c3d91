:area=7
:px=14
:py=4
>
