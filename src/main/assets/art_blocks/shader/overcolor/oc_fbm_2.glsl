uniform float fbm_2_fine;
uniform float fbm_2_times;

float fbm2_hash(vec2 p) {
    return fract(sin(dot(p, vec2(269.5, 183.3))) * 43758.5453);
}

float fbm2_noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    vec2 u = f * f * (3.0 - 2.0 * f);
    return mix(mix(fbm2_hash(i), fbm2_hash(i + vec2(1.0, 0.0)), u.x),
               mix(fbm2_hash(i + vec2(0.0, 1.0)), fbm2_hash(i + vec2(1.0, 1.0)), u.x), u.y);
}

float fbm2_fbm(vec2 p) {
    float sum = 0.0;
    float amp = 0.5;
    for (int i = 0; i < 5; i++) {
        sum += amp * fbm2_noise(p);
        p = p * 2.0 + vec2(1.7, 9.2);
        amp *= 0.5;
    }
    return sum;
}

// Clouds of noise at scale fbm_2_fine, folded into themselves with strength times.
vec3 fbm_2(vec2 p, float times) {
    vec2 q = p * fbm_2_fine;
    float n = fbm2_fbm(q + times * fbm2_fbm(q + uTime * 0.1));
    return mix(vec3(0.1, 0.15, 0.35), vec3(0.95, 0.75, 0.5), n) + 0.2 * vec3(n * n);
}
