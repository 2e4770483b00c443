// Stand-in for the Baidu map SDK's my-location data: a fix's position and accuracy.
package com.baidu.mapapi.map;

public class MyLocationData {
    /**
     * Package-private in this stub, whereas the Baidu SDK exposes these fix values as public
     * fields.
     */
    final double latitude, longitude;
    final float accuracy;

    MyLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
        accuracy = b.accuracy;
    }

    public static class Builder {
        private double latitude, longitude;
        private float accuracy;

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        /** The stand-in map draws no heading. */
        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
