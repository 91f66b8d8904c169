#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the libraries that pom.xml copied to target/libs,
# their classes into target/classes (target/test-classes for test ones), then runs Debian's aapt once
# to make R (the app's and each library's) and the resource table that Robolectric reads.
set -euo pipefail
libs=target/libs
res=() packages=()
for lib in "$libs"/main/* "$libs"/test/*; do
  case "$lib" in */test/*) classes=target/test-classes ;; *) classes=target/classes ;; esac
  mkdir -p "$classes"
  case "$lib" in
    *.jar) unzip -qo "$lib" -x 'META-INF/*' -d "$classes" ;;
    *.aar)
      dir=${lib%.aar}
      unzip -qo "$lib" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)") ;;
  esac
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
