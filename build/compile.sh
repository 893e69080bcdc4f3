#!/usr/bin/env bash
# Compiles the app and the Android-side stand-ins: R first, then Kotlin (with the android-extensions
# plugin that kotlinx.android.synthetic needs), then Java against the Kotlin classes.
# $1: the compile class path (it holds target/classes); $2: the Kotlin compiler's class path.
set -euo pipefail
cd "$(dirname "$0")/.."
cp="$1"; kcp="$2"; T=target
# Nothing changed since the last build: keep its classes.
stamp=$T/kotlin-classes/.built
if [ -f $stamp ] && [ -z "$(find src/main stubs/android build -newer $stamp -print -quit)" ]; then exit 0; fi
ext=$(tr ':' '\n' <<<"$kcp" | grep 'kotlin-android-extensions-')
# The Kotlin output is kept off its own class path: drop the last build's copies of our classes.
rm -rf $T/kotlin-classes $T/classes/com/teltatia && mkdir -p $T/kotlin-classes
for f in $(cd stubs/android && find . -name '*.java'); do rm -f "$T/classes/${f%.java}.class" "$T/classes/${f%.java}"\$*.class; done
javac -nowarn -encoding UTF-8 -d $T/classes -cp "$cp" $(find $T/generated-sources/r -name '*.java')
java -Xmx2g -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -nowarn \
  -Xskip-metadata-version-check -Xplugin="$ext" \
  -P plugin:org.jetbrains.kotlin.android:package=com.teltatia.ridemedriver \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -cp "$cp" -d $T/kotlin-classes src/main/java stubs/android
javac -nowarn -encoding UTF-8 -d $T/classes -cp "$cp:$T/kotlin-classes" $(find src/main/java stubs/android -name '*.java')
cp -r $T/kotlin-classes/. $T/classes/
touch $stamp
