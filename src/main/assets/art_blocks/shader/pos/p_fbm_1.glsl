uniform float fbm_1_fine;
uniform float fbm_1_tidy;
uniform float fbm_1_times;

float fbm1_hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float fbm1_noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    vec2 u = f * f * (3.0 - 2.0 * f);
    return mix(mix(fbm1_hash(i), fbm1_hash(i + vec2(1.0, 0.0)), u.x),
               mix(fbm1_hash(i + vec2(0.0, 1.0)), fbm1_hash(i + vec2(1.0, 1.0)), u.x), u.y);
}

// Five octaves; tidy is the gain from one octave to the next.
float fbm1_fbm(vec2 p, float tidy) {
    float sum = 0.0;
    float amp = 0.5;
    for (int i = 0; i < 5; i++) {
        sum += amp * fbm1_noise(p);
        p *= 2.0;
        amp *= tidy;
    }
    return sum;
}

// Pushes the plane along noise of scale fbm_1_fine.
vec2 fbm_1(vec2 p, float tidy, float times) {
    vec2 q = p * fbm_1_fine + uTime * 0.1;
    vec2 warp = vec2(fbm1_fbm(q, tidy), fbm1_fbm(q + vec2(5.2, 1.3), tidy)) - 0.5;
    return p + warp * times;
}
