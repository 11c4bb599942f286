#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <build dir>/aars, puts their classes on the class path (<build dir>/classes)
# and builds R and the resource table with aapt 1 (Debian's aapt against framework-res.apk, API 29).
set -eu
out=$1
cd "$(dirname "$0")/.."
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=(); pkgs=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true; fi
        # aapt 1 reads ids only as <item type="id" .../>
        if [ -f "$dir/res/values/values.xml" ]; then sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"; fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -m -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
