0/1
:area=1
:px=17
:py=9
1/1.s
