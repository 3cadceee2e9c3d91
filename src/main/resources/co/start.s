0/0
:area=0
:px=8
:py=8
:tut=1
1/1.s
