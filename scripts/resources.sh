#!/usr/bin/env bash
# Maven calls this in generate-sources: it unpacks each AAR that copy-dependencies put in
# target/aar-files, puts the AAR classes into target/classes (so they are on the compile and test
# class paths) and those of the test AARs into target/test-classes, and runs Debian's aapt to make R.java and the resource package target/app.ap_.
set -euo pipefail
target=target
rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for f in "$target"/aar-files-test/*.aar; do
    unzip -qo "$f" classes.jar -d "$target/aars/test"
    unzip -qo "$target/aars/test/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done
res=() pkgs=()
for f in "$target"/aar-files/*.aar; do
    d="$target/aars/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -d "$d/res" ] || continue
    res+=(-S "$d/res")
    # androidx.cardview's R is part of the sources, with the numbers that res/values/public.xml pins
    case "$d" in */cardview) continue ;; esac
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"
