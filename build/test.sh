#!/usr/bin/env bash
# Builds the module and runs its Robolectric tests; Maven's arguments may follow (the README's start
# command passes -Dtest=MainActivityRunner). Installs aapt, Debian's framework resources and Maven
# when they are missing.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v mvn >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res maven
fi
mvn -B test "$@"
