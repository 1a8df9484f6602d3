#!/bin/sh
# Prints the process id of the JVM that runs this script: its parent
echo $PPID
