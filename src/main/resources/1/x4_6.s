:area=6
:px=10
:py=17
>
