:area=10
:px=28
:py=20
>
