#!/usr/bin/env bash
# Run by Maven (generate-sources) with the build directory T: unpacks the AARs that
# copy-dependencies put in T/aar/<scope> into T/classes (T/test-classes for test scope), links
# src/main/res with the AARs' resources into T/res.apk, keeping the committed R ids (package 0x69),
# leaves the libraries' R classes in T/r and writes Robolectric's test_config.properties.
set -euo pipefail
T=$1
P=com/jd/lib/JDCashReward
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
# "type/name = 0x..." for each id of the given R.java files (styleable skipped)
ids() {
    awk '/ class [a-z]+ /{t=$(NF-1)} t!="styleable" && /final int [A-Za-z0-9_]+ *=/{
        sub(/.*final int /,""); gsub(/[ ;]/,""); split($0,a,"=")
        print t "/" a[1] " = " (a[2] ~ /^0x/ ? a[2] : sprintf("0x%08x", a[2]))}' "$@"
}
rm -rf "$T/aar-x" "$T/r" && mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools"
libs=() pkgs=()
for aar in "$T"/aar/*/*.aar; do
    x=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x"
    out=$T/classes; [[ $aar == "$T"/aar/test/* ]] && out=$T/test-classes
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
    if [[ $out == "$T"/classes && -d $x/res ]]; then
        "$AAPT2" compile --dir "$x/res" -o "$x.zip"
        libs+=("$x.zip")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
done
ids src/main/java/$P/feature/R.java | sed 's/^/com.jd.lib.JDCashReward:/' > "$T/ids.txt"
"$AAPT2" compile --dir src/main/res -o "$T/aar-x/app.zip"
"$AAPT2" link -o "$T/res.apk" -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --package-id 0x69 --allow-reserved-package-id \
    --stable-ids "$T/ids.txt" --auto-add-overlay --java "$T/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${libs[@]}" -R "$T/aar-x/app.zip"
# a name with two values in the committed R classes and the linked one fails the build
ids src/main/java/$P/R.java src/main/java/$P/feature/R.java "$T/r/$P/R.java" | sort -u |
    awk '$1==p{print "R id mismatch: " q " / " $0; bad=1} {p=$1; q=$0} END{exit bad}'
rm "$T/r/$P/R.java"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/res.apk" \
    "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
