#!/usr/bin/env bash
# Android resource/AAR step for the Maven build (run by exec-maven-plugin in generate-sources; can be run by hand
# after `mvn initialize`). Inputs prepared by Maven in `initialize`:
#   target/android/AndroidManifest.xml   (src/main/AndroidManifest.xml with ${applicationId} filtered)
#   target/aar-files/<scope>/*.aar       (maven-dependency-plugin copy-dependencies, includeTypes=aar)
#   target/jetifier/*.jar                (jetifier-processor + deps)
# Outputs:
#   target/classes, target/test-classes  <- classes.jar (+ libs/*.jar) of every AAR (test-scope AARs -> test-classes)
#   target/generated-sources/aapt        <- R.java for the app + every library package whose R the AAR code uses
#   target/android/resources.ap_         <- compiled resources (+assets) for Robolectric (binary resources)
#   target/test-classes/com/android/tools/test_config.properties  <- tells Robolectric where they are
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$PWD; T=$BASE/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
MANIFEST=$T/android/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

rm -rf "$T/aar" "$T/aar-jetified" "$T/generated-sources/aapt" "$T/android/resources.ap_"
mkdir -p "$T/aar" "$T/aar-jetified" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes/com/android/tools"

has_support_refs() {  # classes or XML of an AAR still pointing at the old support library?
  local d rc=1; d=$(mktemp -d "$T/tmp.XXXXXX"); unzip -q -o "$1" -d "$d"
  if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -a -c 'android/support/')" != 0 ]; then rc=0
  elif grep -r -s 'android\.support\.' "$d/AndroidManifest.xml" "$d/res" | grep -v -q FILE_PROVIDER_PATHS; then rc=0; fi
  rm -rf "$d"; return $rc
}

# 1. jetify the AARs that need it (one JVM for all)
JET_ARGS=()
for f in "$T"/aar-files/*/*.aar; do
  case "$(basename "$f")" in androidx.*) continue;; esac   # AndroidX itself legitimately has android.support.* names
  if has_support_refs "$f"; then JET_ARGS+=("$f" "$T/aar-jetified/$(basename "$f")"); fi
done
if [ ${#JET_ARGS[@]} -gt 0 ]; then
  echo "[android] jetifying: $(for ((i=0;i<${#JET_ARGS[@]};i+=2)); do basename "${JET_ARGS[i]}"; done | tr '\n' ' ')"
  java -cp "$T/jetifier/*" "$BASE/tools/Jetify.java" "${JET_ARGS[@]}"
fi

# 2. unpack every AAR; classes -> target/classes (test scope -> target/test-classes)
RES_ARGS=(); ASSET_ARGS=(); PKGS=()
for f in "$T"/aar-files/*/*.aar; do
  scope=$(basename "$(dirname "$f")"); name=$(basename "$f" .aar)
  src=$f; [ -f "$T/aar-jetified/$name.aar" ] && src=$T/aar-jetified/$name.aar
  d=$T/aar/$name; mkdir -p "$d"; unzip -q -o "$src" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue   # exit code 11 = "excluded name not matched", harmless
    unzip -q -o "$j" -d "$out" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? = 11 ]
  done
  [ "$scope" = test ] && continue
  # aapt v1 does not know aapt2's <id name="x"/> shorthand (lifecycle, savedstate, ...): rewrite it
  if [ -d "$d/res" ]; then
    { grep -rlE '<id name=' "$d/res" --include='*.xml' || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && ASSET_ARGS+=(-A "$d/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done

# 3. which library R classes does the AAR bytecode actually reference? (R classes kept as sources are skipped)
: > "$T/aar/r-candidates.txt"
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = "$APP_PKG" ] && continue
  [ -f "$BASE/src/main/java/${p//.//}/R.java" ] && { echo "[android] R for $p is kept in src/main/java, not generated"; continue; }
  echo "${p//.//}/R\$" >> "$T/aar/r-candidates.txt"
done
EXTRA=$(for d in "$T"/aar/*/; do [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar"; done \
        | grep -a -o -F -f "$T/aar/r-candidates.txt" | sort -u | sed 's/\/R\$$//; s/\//./g' | paste -sd: -)
# the maker's base libraries keep their resources in this app's res: R for their packages too
EXTRA=com.asjk.common:com.asjk.resource${EXTRA:+:$EXTRA}

# 4. aapt (v1): app res first (wins), then library res as auto-added overlays
APP_RES=(); [ -d src/main/res ] && APP_RES=(-S src/main/res)
[ -d src/main/assets ] && ASSET_ARGS=(-A src/main/assets "${ASSET_ARGS[@]}")
echo "[android] aapt: $(( ${#RES_ARGS[@]} / 2 )) library res dirs, R for $APP_PKG + ${EXTRA//:/ }"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FW" "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$T/generated-sources/aapt" -F "$T/android/resources.ap_"

# 5. Robolectric "build system API" config (binary resources from the .ap_)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
