uniform float shuffleMosaic_period;
uniform float shuffleMosaic_twist;
uniform float shuffleMosaic_freq;

float shuffleMosaic_hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// Cuts the plane into freq x freq tiles and moves each by a random offset that changes every
// period seconds.
vec2 shuffleMosaic(vec2 p, float period, float twist, float freq) {
    vec2 cell = floor(p * freq);
    float h = shuffleMosaic_hash(cell + floor(uTime / max(period, 0.01)));
    vec2 offset = (vec2(h, fract(h * 13.7)) - 0.5) * twist;
    return p + offset / max(freq, 0.01);
}
