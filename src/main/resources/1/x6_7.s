:area=7
:px=30
:py=31
>
