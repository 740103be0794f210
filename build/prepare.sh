#!/bin/bash
# Runs in generate-sources: unpacks the AARs and the pull-to-refresh apklib, makes R with aapt
# and tells Robolectric where the manifest and the compiled resources are.
set -e
cd "$(dirname "$0")/.."
TARGET=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() {
	rm -rf "$2"; mkdir -p "$2"; (cd "$2" && jar xf "$1")
}
RES=()
for aar in "$TARGET"/aar/*.aar; do
	name=$(basename "$aar" .aar)
	unpack "$aar" "$TARGET/aar/$name"
	if [ -f "$TARGET/aar/$name/classes.jar" ]; then
		(mkdir -p "$TARGET/classes" && cd "$TARGET/classes" && jar xf "$TARGET/aar/$name/classes.jar")
	fi
	if [ -d "$TARGET/aar/$name/res" ] && [ -n "$(ls -A "$TARGET/aar/$name/res")" ]; then
		RES+=(-S "$TARGET/aar/$name/res")
	fi
done
unpack "$TARGET/aar/com.github.chrisbanes.pulltorefresh.library.apklib" "$TARGET/aar/com.github.chrisbanes.pulltorefresh.library"
RES+=(-S "$TARGET/aar/com.github.chrisbanes.pulltorefresh.library/res")
for aar in "$TARGET"/test-aar/*.aar; do
	unpack "$aar" "$TARGET/test-aar/$(basename "$aar" .aar)"
done

rm -rf "$TARGET/r-gen" "$TARGET/generated-sources/r"
mkdir -p "$TARGET/r-gen" "$TARGET/generated-sources/r"
aapt package -f -m -J "$TARGET/r-gen" -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
	--auto-add-overlay \
	--extra-packages android.support.compat:android.support.v7.recyclerview:com.handmark.pulltorefresh.library \
	-I "$FRAMEWORK" -F "$TARGET/resources.ap_"
# The app's own so.shanku.zhongzi.Manifest stays the only one.
(cd "$TARGET/r-gen" && find . -name R.java -exec cp --parents {} "$TARGET/generated-sources/r" \;)

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
PROPS
