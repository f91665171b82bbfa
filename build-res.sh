#!/bin/bash
# Run by Maven at generate-sources: AAR classes, aapt's resources and R, Robolectric's config.
set -e
cd target
rm -rf aar-x gen && mkdir -p aar-x gen classes test-classes/com/android/tools
res=() pkgs=()
for a in aar/*.aar aar-test/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  out=classes; [[ $a == aar-test/* ]] && out=test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  if [ $out = classes ] && [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$d/res")
    pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
  fi
done
main=$PWD/../src/main
aapt package -f -m -J gen -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk -F app.ap_
# The first commit's R.java files stay
javac -nowarn -d classes $(find gen -name R.java | grep -v -e com/example/ -e androidx/recyclerview/)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/app.ap_" "$main/AndroidManifest.xml" \
  > test-classes/com/android/tools/test_config.properties
