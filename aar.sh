#!/bin/sh
# Called by the pom with every AAR: unpacks their classes into target/classes, then makes R and
# target/resources.ap_ (resources and assets) with Debian's aapt.
set -e
t=target
mkdir -p $t/aar $t/classes $t/r
res="-S src/main/res"
packages=""
for aar in "$@"; do
	d=$t/aar/$(basename "$aar" .aar)
	unzip -qo "$aar" -d $d
	if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'; fi
	if [ -d $d/res ]; then res="$res -S $d/res"; fi
	packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk $res --extra-packages ${packages#:} \
	-A src/main/assets -J $t/r -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/r -name R.java)
