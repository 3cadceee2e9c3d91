:area=4
:px=17
:py=26
>
