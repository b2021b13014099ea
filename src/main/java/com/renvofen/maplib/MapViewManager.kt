package com.renvofen.maplib
