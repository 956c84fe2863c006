#!/usr/bin/env bash
# Starts the device stand-ins beside the web application, then the web application
# (mvn jetty:run); the stand-ins stop when it does.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
java -cp "target/test-classes:$(cat target/test.classpath)" standin.PrinterStandIn stubs/printer/data &
printer=$!
java -cp target/test-classes standin.StatusClientStandIn stubs/printer/data/statusclient.txt &
trap "kill $printer $!" EXIT
MAVEN_OPTS="$MAVEN_OPTS -Djava.library.path=$PWD/target/native" mvn -B jetty:run
