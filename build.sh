#!/bin/bash
# Packs src/main/res, R.java's ids and npm assets into target/app.ap_.
set -e
mkdir -p target && cd target && rm -rf res package && cp -r ../src/main/res .
awk 'BEGIN{print "<resources>"} / class /{t=$5} / int /{n=$4; if(t=="style")gsub("_",".",n)
  printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n",t,n,$6} END{print "</resources>"}' \
  ../src/main/java/com/norrarel/cocoon/R.java > res/values/public.xml
npm pack -q @expo/vector-icons@14.1.0 @react-navigation/elements@2.9.47 | xargs -n1 tar xzf
put() {
  mkdir -p res/$1
  for f in ${@:3}; do
    n=$(echo "_node_modules/$2/${f%.*}" | tr A-Z/ a-z_ | tr -cd a-z0-9_)
    cp package/$f res/$1/$n.${f##*.}
  done
}
put raw @expo/vector-icons $(cd package && echo build/vendor/react-native-vector-icons/Fonts/*.ttf)
put drawable @react-navigation/elements lib/module/assets/{back-icon{,-mask},clear-icon,close-icon,search-icon}.png
aapt package -f -M ../src/main/AndroidManifest.xml -S res -I /usr/share/android-framework-res/framework-res.apk -F app.ap_
jar xf $1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar classes.jar
mkdir -p test-classes && cd test-classes && jar xf ../classes.jar
