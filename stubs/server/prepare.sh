#!/usr/bin/env bash
# Build step of the stand-in server (stubs/server), run by build/prepare.sh from the project root.
# 1. Lists every host the app names (*.example in src/main/java), the Qiniu hosts that
#    qiniu-android-sdk uses by default (read from its classes.jar) and localhost.
# 2. Writes target/server/hosts, mapping each of them to 127.0.0.1 or $STUB_IP (hosts-file format; the test
#    JVM reads it through -Djdk.net.hosts.file).
# 3. Makes with keytool a self-signed RSA 2048 key target/server/server.jks (SAN: every host and
#    127.0.0.1), its certificate target/server/server.pem and the trust store target/server/trust.jks
#    holding it (PKCS12 files, storepass changeit), only when the host list changed or a file is
#    missing. No key is committed.
set -euo pipefail
T=target/server
mkdir -p $T
KT=keytool
if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/keytool" ]; then KT="$JAVA_HOME/bin/keytool"; fi

qn=target/aar/com.qiniu.qiniu-android-sdk/classes.jar
qn_aar=target/aars/com.qiniu.qiniu-android-sdk.aar
{
  grep -rhoE '[a-z0-9.-]+\.example' src/main/java || true
  if [ -f $qn ]; then
    unzip -p $qn | grep -aoE '[a-z0-9.-]+\.(qiniup\.com|qbox\.me|qiniu\.com)' || true
  elif [ -f $qn_aar ]; then
    unzip -p $qn_aar classes.jar > $T/qiniu-classes.jar
    unzip -p $T/qiniu-classes.jar | grep -aoE '[a-z0-9.-]+\.(qiniup\.com|qbox\.me|qiniu\.com)' || true
    rm -f $T/qiniu-classes.jar
  fi
  echo localhost
} | sort -u > $T/hosts.list.new

{
  echo "# Written by stubs/server/prepare.sh: every host the app names goes to the stand-in server."
  sed "s/^/${STUB_IP:-127.0.0.1} /" $T/hosts.list.new
} > $T/hosts

if [ ! -f $T/server.jks ] || [ ! -f $T/trust.jks ] || [ ! -f $T/server.pem ] \
    || ! cmp -s $T/hosts.list.new $T/hosts.list 2>/dev/null; then
  rm -f $T/server.jks $T/trust.jks $T/server.pem
  san="$(sed 's/^/dns:/' $T/hosts.list.new | paste -sd, -),ip:127.0.0.1"
  "$KT" -genkeypair -noprompt -keystore $T/server.jks -storetype PKCS12 -storepass changeit \
    -keypass changeit -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stub-server, O=stand-in back end" -ext "SAN=$san"
  "$KT" -exportcert -rfc -keystore $T/server.jks -storepass changeit -alias server -file $T/server.pem
  "$KT" -importcert -noprompt -keystore $T/trust.jks -storetype PKCS12 -storepass changeit \
    -alias server -file $T/server.pem
fi
mv $T/hosts.list.new $T/hosts.list
