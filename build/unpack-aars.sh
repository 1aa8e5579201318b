#!/bin/bash
# Unzips every AAR (and AndroidX jar) that android-libs copied into target/deps:
# classes go into target/classes, each AAR's res/ and manifest stay in target/aar/<name>/.
set -e
T="$1"
mkdir -p "$T/classes" "$T/aar"
for f in "$T"/deps/*; do
  n=$(basename "$f"); n="${n%.*}"
  stamp="$T/aar/$n.done"
  [ -f "$stamp" ] && [ "$stamp" -nt "$f" ] && continue
  case "$f" in
    *.aar)
      rm -rf "$T/aar/$n"; mkdir -p "$T/aar/$n"
      unzip -qo "$f" -d "$T/aar/$n"
      [ -f "$T/aar/$n/classes.jar" ] && unzip -qo "$T/aar/$n/classes.jar" -d "$T/classes" -x 'META-INF/*'
      for j in "$T/aar/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
      # aapt rejects <id name="x"/> in values.xml: write it as an item
      find "$T/aar/$n/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
      ;;
    *.jar)
      unzip -qo "$f" -d "$T/classes" -x 'META-INF/*'
      ;;
  esac
  touch "$stamp"
done
