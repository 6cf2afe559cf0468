# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar
# (main) and target/aar-test (Robolectric's), puts their classes on the class paths, and runs
# Debian's aapt to make R for the app and each library with resources, and the resources apk.
set -e
cd target
for a in aar/*.aar aar-test/*.aar; do
    d=${a%.aar}
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
done
mkdir -p classes test-classes generated-sources/r
for d in aar/*/ aar-test/*/; do
    out=classes
    case $d in aar-test/*) out=test-classes ;; esac
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
    done
done
packages=$(for d in aar/*/; do
    [ -d "$d"res ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml
done | paste -sd: -)
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res $(for r in aar/*/res; do echo "-S $r"; done) \
    --extra-packages "$packages" -J generated-sources/r -F resources.ap_
