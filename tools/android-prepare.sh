#!/usr/bin/env bash
# Called by the pom in generate-sources, with Ivy and Jetifier on the class path given as $1:
# retrieves the AARs of ivy.xml, puts their classes into target/classes, compiles the app's resources
# with aapt into R and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
cp=$1 t=$PWD/target
java -cp "$cp" org.apache.ivy.Main -ivy ivy.xml -confs default -types aar jar \
    -retrieve "$t/ivy/[organisation]-[artifact]-[revision].[ext]" > "$t/ivy.log"
res=() pkgs=""
mkdir -p "$t/aar" "$t/classes"
for f in "$t"/ivy/*; do
    if [[ $f == *.jar ]]; then unzip -qo "$f" -d "$t/classes" -x 'META-INF/*'; continue; fi
    d=$t/aar/$(basename "$f" .aar)
    if [[ $f == *filepicker* ]]; then java -cp "$cp" tools/Jetify.java "$f" "$t/filepicker.aar"; f=$t/filepicker.aar; fi
    rm -rf "$d" && unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    # androidx.cardview's R is committed source.
    if [ "$p" != androidx.cardview ]; then pkgs+=":$p"; fi
done
mkdir -p "$t/generated-sources/r" "$t/assets" "$t/classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "${pkgs#:}"
cat > "$t/classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=com.taltavex.musicformatconverter
END
