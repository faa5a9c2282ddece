#!/bin/sh
# Stand-in TLS material for the local stand-in server (not a real certificate authority): makes a
# self-signed certificate naming every host of ../hosts, kept in server.p12 (the server's key) and
# truststore.p12 (the certificate alone, trusted by the test JVM through -Djavax.net.ssl.trustStore).
# Run it again after adding a host to ../hosts.
set -e
cd "$(dirname "$0")"
SAN=$(grep -v '^#' ../hosts | tr -s ' \t' '\n' | grep -v '^127\.0\.0\.1$' | grep . | sort -u | sed 's/^/dns:/' | paste -sd, -)
rm -f server.p12 truststore.p12 server.crt
keytool -genkeypair -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
  -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stand-in server" -ext "SAN=$SAN"
keytool -exportcert -keystore server.p12 -storepass changeit -alias standin -file server.crt
keytool -importcert -noprompt -keystore truststore.p12 -storetype PKCS12 -storepass changeit -alias standin -file server.crt
rm -f server.crt
