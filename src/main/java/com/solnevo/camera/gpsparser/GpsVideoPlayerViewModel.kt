package com.solnevo.camera.gpsparser
