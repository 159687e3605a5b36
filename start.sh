#!/usr/bin/env bash
# Builds the MIDlet jar if it is missing and opens it in MicroEmulator's window, 240x320.
# The compiled stubs/ go ahead of the emulator on the class path; stubs/asound.conf is the sound card.
set -e
cd "$(dirname "$0")"
[ -f target/memory-tester.jar ] && [ -f target/classpath.txt ] ||
	mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
export ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:$PWD/stubs/asound.conf
exec java -cp "target/stubs:$(cat target/classpath.txt)" org.microemu.app.Main --resizableDevice 240 320 target/memory-tester.jar
