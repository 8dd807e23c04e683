#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to target/deps (their classes into
# target/classes, test-only ones into target/test-aar-classes), then makes R and the resource
# package target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/apklib-src $T/generated-sources/r $T/test-aar-classes
mkdir -p $T/aars $T/classes $T/apklib-src $T/generated-sources/r $T/test-aar-classes
res=() pkgs=()
unjars() { # $1 = an unpacked AAR, $2 = the class folder
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; fi
  done
}
for f in $T/deps/main/*.aar $T/deps/main/*.apklib; do
  d=$T/aars/$(basename "${f%.*}")
  unzip -qo "$f" -d "$d"
  unjars "$d" $T/classes
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [[ $f == *.apklib ]]; then
    cp -r "$d/src/." $T/apklib-src/
    # these use android.util.FloatMath, which Android no longer has
    find $T/apklib-src -name "PullToRefreshWebView*.java" -delete
  elif [ ! -s "$d/R.txt" ]; then
    continue
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for f in $T/deps/test/*.aar; do
  d=$T/aars/$(basename "${f%.*}")
  unzip -qo "$f" -d "$d"
  unjars "$d" $T/test-aar-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_
