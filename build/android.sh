#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: unpack the AARs (their classes.jar into
# target/classes, so compile and tests see them), unpack the viewpagerindicator apklib, run Debian's
# aapt over the app's and the libraries' resources (R sources and a resources apk for Robolectric),
# and make the self-signed certificate of the stand-in server in stubs/.
set -euo pipefail
target=$1 pkg=$2 framework=$3
mkdir -p "$target/classes" "$target/aar" "$target/assets" "$target/generated-sources/r"
res=(-S src/main/res) packages=()
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/assets/"
for aar in "$target"/libs/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for apklib in "$target"/libs/*.apklib; do
  [ -d "$target/apklib" ] || unzip -q -o "$apklib" -d "$target/apklib"
  # only the CirclePageIndicator the app uses (IcsLinearLayout no longer compiles against the platform)
  mkdir -p "$target/apklib-src/com/viewpagerindicator"
  cp "$target"/apklib/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$target/apklib-src/com/viewpagerindicator/"
  res+=(-S "$target/apklib/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/apklib/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$target/assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --custom-package "$pkg" --extra-packages "$extra"
[ -f "$target/stub-keystore.jks" ] || keytool -genkeypair -keystore "$target/stub-keystore.jks" \
  -storepass changeit -keypass changeit -alias stub -keyalg RSA -validity 3650 -dname CN=example \
  -ext "SAN=$(awk '!/^#/ && NF {printf "%sdns:%s", (n++ ? "," : ""), $2}' stubs/server/hosts)" >/dev/null 2>&1
