#!/bin/sh
# The one command: installs Debian's aapt + framework-res (and unzip) when missing, then builds and tests.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip
fi
exec mvn -q -B test "$@"
