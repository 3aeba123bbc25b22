#!/usr/bin/env bash
# Unpacks each AAR that Maven copied (its classes into target/classes, or target/test-classes for
# the test ones), then compiles the app's resources with those of every AAR in one call of
# Debian's aapt. It writes R.java for the app and for each library package that has resources
# (the AARs' classes.jar hold no R), and target/app.ap_, the resource table Robolectric loads.
set -euo pipefail
unpack() { # AAR folder, classes folder
  for file in "$1"/*.aar; do
    dir=target/aars/$(basename "$file" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" "$2"
      (cd "$dir" && jar xf "$OLDPWD/$file")
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
          (cd "$2" && jar xf "$OLDPWD/$jar" && rm -rf META-INF/*.SF META-INF/*.RSA module-info.class)
        fi
      done
    fi
  done
}
unpack target/aar-files target/classes
unpack target/test-aar-files target/test-classes
gen=target/generated-sources/r
mkdir -p "$gen"
res=() packages=()
for aar in target/aars/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/app.ap_
