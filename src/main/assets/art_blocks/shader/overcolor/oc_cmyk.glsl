uniform float cmyk_smooth;
uniform float cmyk_thres;

// One halftone screen: dots on a grid turned by angle, sized by amount.
float cmyk_dots(vec2 p, float angle, float amount) {
    vec2 q = mat2(cos(angle), sin(angle), -sin(angle), cos(angle)) * p * 12.0;
    float d = length(fract(q) - 0.5);
    float radius = sqrt(max(amount, 0.0)) * 0.6;
    return 1.0 - smoothstep(radius - cmyk_smooth, radius + cmyk_smooth, d);
}

// Four-colour halftone print of a moving gradient; cmyk_thres sets how much black ink is used.
vec3 cmyk(vec2 p) {
    vec3 rgb = 0.5 + 0.5 * cos(uTime * 0.3 + p.xyx * 1.5 + vec3(0.0, 2.0, 4.0));
    float k = (1.0 - max(rgb.r, max(rgb.g, rgb.b))) * cmyk_thres;
    vec3 cmy = (1.0 - rgb - k) / max(1.0 - k, 0.001);
    float c = cmyk_dots(p, 0.26, cmy.x);
    float m = cmyk_dots(p, 1.31, cmy.y);
    float y = cmyk_dots(p, 0.0, cmy.z);
    float black = cmyk_dots(p, 0.79, k);
    return (1.0 - vec3(c, m, y)) * (1.0 - black);
}
