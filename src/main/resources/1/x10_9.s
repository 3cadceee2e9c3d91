:area=9
:px=25
:py=25
>
