#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied into TARGET/aar-files to TARGET/aar/NAME,
# merges their classes.jar (and libs/*.jar) into TARGET/aar-classes.jar, and lists for aapt
# each AAR's res folder (TARGET/aar/res-dirs) and manifest package (TARGET/aar/packages).
set -euo pipefail
target=$1
out=$target/aar
rm -rf "$out" "$target/aar-classes"
mkdir -p "$out" "$target/aar-classes"
: > "$out/res-dirs"
: > "$out/packages"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  mkdir -p "$out/$name"
  (cd "$out/$name" && jar xf "$f")
  for j in "$out/$name"/classes.jar "$out/$name"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/aar-classes" && jar xf "$j")
  done
  if [ -d "$out/$name/res" ] && [ -n "$(ls -A "$out/$name/res")" ]; then
    echo "$out/$name/res" >> "$out/res-dirs"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -1 >> "$out/packages"
  fi
done
rm -rf "$target/aar-classes/META-INF"
jar cf "$target/aar-classes.jar" -C "$target/aar-classes" .
