#!/bin/sh
# Stand-in for an IDE's start program (the IDE itself is not rebuilt): prints how it was started.
echo command: "$0" "$@"
echo directory: "$(pwd)"
