:area=6
:px=19
:py=17
>
