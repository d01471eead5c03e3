// Turns the plane slowly about the centre.
vec2 pos_trans(vec2 p) {
    float a = uTime * 0.2;
    return mat2(cos(a), sin(a), -sin(a), cos(a)) * p;
}
